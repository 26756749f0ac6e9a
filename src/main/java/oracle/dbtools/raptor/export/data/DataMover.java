/*
 * Copies table rows from one JDBC connection to another and reports progress to an optional output
 * stream and log page. move selects every row of an object, builds a named-bind insert from the
 * result's column names, batches one insert per row on the target, then executes the batch and
 * commits. test picks the source user's objects from user_objects, optionally filtered, and moves
 * each one. handleEvent lets a script command starting with copyschema drive that path, with the
 * script's connection as the source. Both connections must be set by a constructor or by test
 * before move runs.
 */
package oracle.dbtools.raptor.export.data;

import java.io.BufferedOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.schemacopy.CopyLoggerPage;
import oracle.dbtools.raptor.schemacopy.CopyPanelArb;
import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;
import oracle.ide.util.IdeUtil;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdeveloper.db.ConnectionException;

public class DataMover extends CommandListener {
	private Connection _fromConn;
	private Connection _toConn;
	private BufferedOutputStream _out;

	private CopyLoggerPage _log;

	public DataMover() {
	}

	private String _EOL = null;

	/**
	 * Works out the line terminator once and caches it in _EOL. The IDE's environment setting
	 * decides when the IDE is running; otherwise, or for an unrecognised setting, the JVM line
	 * separator is used.
	 */
	private String getTerm() {
		if (_EOL == null) {
			if (Ide.isRunning()) {
				EnvironOptions env = (EnvironOptions) Ide.getSettings().getData("environment-options");
				int termType = env.getLineTerminator();
				// 1 = DOS, 3 = Mac, 2 = Unix line terminators
				if (termType == 1) {
					_EOL = "\r\n";
				} else if (termType == 3) {
					_EOL = "\r";
				} else if (termType == 2) {
					_EOL = "\n";
				} else {
					_EOL = System.getProperty("line.separator");
				}
			} else {
				_EOL = System.getProperty("line.separator");
			}
		}
		return _EOL;
	}

	/**
	 * Only resolves the two named connections through getUniqueConnection; rows are copied later,
	 * when move is called.
	 */
	public DataMover(String from, String to, List<DBObject> dbo) throws ConnectionException {
		
		_fromConn = Connections.getInstance().getUniqueConnection(from);
		_toConn = Connections.getInstance().getUniqueConnection(to);

	}

	/**
	 * Copies each object in list order straight away, reporting per object.
	 */
	public DataMover(Connection from, Connection to, ArrayList<DBObject> dbos)
			throws ConnectionException {

		_fromConn = from;
		_toConn = to;

		for (DBObject dbo : dbos) {
			move(dbo, true);
		}
	}

	public DataMover(Connection from, Connection to) throws ConnectionException {
		_fromConn = from;
		_toConn = to;
	}

	/**
	 * Writes the message bytes, in the IDE encoding, to the stream and appends a terminator for
	 * the log page. A null message is dropped, and a failed stream write is ignored so the log
	 * page still gets the message.
	 */
	private synchronized void feedback(String message) {
		String encoding = IdeUtil.getIdeEncoding();
		if (message == null) {
			return;
		}
		if (_out != null)
			try {
				_out.write(message.getBytes(encoding));
			} catch (Exception e) {

			}
		if (_log != null) {
			_log.log(message + getTerm());
		}
	}

	public void setLogWindow(CopyLoggerPage log) {
		_log = log;
	}

	public void setLogFile(BufferedOutputStream out) {
		_out = out;
	}

	/**
	 * Closes both connections, so this mover cannot copy again afterwards. An SQLException is
	 * reported through feedback instead of being thrown.
	 */
	public void close() {
		try {
			if (!_fromConn.isClosed())
				_fromConn.close();
			if (!_toConn.isClosed())
				_toConn.close();
		} catch (SQLException e) {
			feedback(e.getMessage() + getTerm());
		}

	}

	public void move(DBObject dbo, boolean msg) {

		long time = System.currentTimeMillis();

		String selectStmt = "select * from " + dbo.getObjectName();
		String insertStmt = "insert into " + dbo.getObjectName();
		ResultSet res = null;
		PreparedStatement ps = null;
		
		OracleCallableStatement cs = null;

		try {
			ps = _fromConn.prepareStatement(selectStmt);
			res = ps.executeQuery();
			res.setFetchSize(100);
			int count = res.getMetaData().getColumnCount();

			// Each column name is prefixed with a marker so one list gives both forms. For columns
			// A and B, cols is "#A,#B", which yields "(A,B)" and " values (:A,:B)".
			StringBuilder cols = new StringBuilder();
			for (int i = 1; i <= count; i++) {
				if (i != 1)
					cols.append(",");
				cols.append("#");
				cols.append(res.getMetaData().getColumnName(i));
			}
			insertStmt += "(" + cols.toString().replaceAll("#", "") + ")"
					+ " values (" + cols.toString().replaceAll("#", ":") + ")";

			
			// The cast allows values to be bound by name with setObjectAtName, matching the
			// :column placeholders built above.
			cs = (OracleCallableStatement) _toConn
					.prepareCall(insertStmt);
			

			while (res.next()) {
				for (int i = 1; i <= count; i++) {
					cs.setObjectAtName(res.getMetaData().getColumnName(i), res.getObject(i));

				}
				cs.addBatch();
			}
		// The array has one entry per batched row, so its length is the row count reported as
		// inserted.
		int[] t = cs.executeBatch();
		if (msg)
			feedback(CopyPanelArb.getString(CopyPanelArb.INSERTED)+t.length+" "+CopyPanelArb.getString(CopyPanelArb.ROWS)+dbo.getObjectName()+" "+CopyPanelArb.getString(CopyPanelArb.IN)+(System.currentTimeMillis()-time)+"ms"+ getTerm());

		// The commit runs only after the batch succeeds. An SQLException skips it and is reported
		// only when msg is true.
		_toConn.commit();    

		} catch (SQLException e) {
			if (msg)
				feedback(CopyPanelArb.getString(CopyPanelArb.DATA_INSERT_ERROR) + getTerm()+e.getMessage()+ getTerm());
		} finally {
			// The statements and result set are closed whether or not the copy succeeded, and a
			// close failure is reported through feedback.
			try {
				if (res != null)
					res.close();
				if (ps != null)
					ps.close();
				if (cs != null)
					cs.close();
			} catch (Exception e) {
				feedback(e.getMessage() + getTerm());
			}
		}
	}

	public void test(BufferedOutputStream out, Connection from, Connection to,
			HashMap<String, String> values) throws Exception {
		_out = out;
		// The current DDL formatting is saved and a drop/terminator format is installed. The saved
		// formatting is put back after the move loop at the end.
		DDLFormat def = DDLGenerator.getInstance().getFormating();
		DDLFormat test = new DDLFormat();
		test.setDrop(true);
		test.setSchema(false);
		test.setSegments(false);
		test.setTerminiator(true);
		DDLGenerator.getInstance().setFormating(test);

		StringBuilder s = new StringBuilder(
				"select user ,object_name,object_type from user_objects ");

		// x records whether a where clause has started, so a second condition joins with "and".
		// With both keys set, the query ends "where object_name like :FILTER and
		// instr(:TYPES,upper(object_type)) > 0".
		boolean x = false;
		if (values.get("FILTER") != null) {
			if (x) {
				s.append(" and object_name like :FILTER");
			} else {
				s.append(" where object_name like :FILTER");
				x = true;
			}
		}

		if (values.get("TYPES") != null) {
			if (x) {
				s.append(" and instr(:TYPES,upper(object_type)) > 0");
			} else {
				s.append(" where instr(:TYPES,upper(object_type)) > 0");
				x = true;
			}
		}

		ResultSet res = DBUtil.getInstance().executeQuery(from, s.toString(),
				values);
		ArrayList<DBObject> dbos = new ArrayList<DBObject>();
		while (res.next()) {

			// Each row's user, object name and type are turned into a navigator URL on the source
			// connection, and a DBObject is built from that URL.
			dbos.add(new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper
					.getURL("sqldev.nav", Connections.getInstance()
							.getConnectionName(from), null, res.getString(1),
							res.getString(3)), res.getString(2))));
		}
		res.getStatement().close();

		res.close();

		_fromConn = from;
		_toConn = to;

		for (DBObject dbo : dbos) {
			move(dbo, true);
		}
		DDLGenerator.getInstance().setFormating(def);
	}

	@Override
	public void beginEvent(Connection connection, ScriptRunnerContext ctx,
			SQLCommand cmd) {
		
	}

	@Override
	public void endEvent(Connection connection, ScriptRunnerContext ctx,
			SQLCommand cmd) {
		
	}

	@Override
	public boolean handleEvent(Connection connection, ScriptRunnerContext ctx,
			SQLCommand cmd) {
		try {
			// Splitting on non-word characters leaves the target connection name as the fourth
			// token, vs[3].
			if (cmd.getSql().trim().toLowerCase().startsWith("copyschema")) {
				String[] vs = cmd.getSql().split("\\W");
				Connection to = Connections.getInstance().getConnection(
						vs[3]);
				HashMap<String, String> vals = new HashMap<String, String>();
				// Tokens from index 4 on are read as key/value pairs; an odd count throws
				// ArrayIndexOutOfBoundsException, which is caught below and logged.
				for (int i = 4; i < vs.length; i += 2) {
					vals.put(vs[i].toUpperCase(), vs[i + 1]);
				}
				test(ctx.getOutputStream(), connection, to, vals);
				return true;
			}
		} catch (Exception e) {
			// Any failure is logged as a warning with its top stack frame and returns false, the
			// same result as a command that does not start with copyschema.
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
			return false;
		}
		
		return false;
	}

}
