/*
 * Times a network-level connect followed by a disconnect to each configured connection's address.
 * ping returns the elapsed milliseconds, or DOWN if connecting throws. updateAll pings every
 * connection and keeps only the log lines. handleEvent answers the script command "pingall" by
 * writing each connection's display name and time to the script output.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.sql.Connection;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.javatools.util.ModelUtil;
import oracle.net.ns.NSProtocol;

public class TNSPing extends CommandListener {

	/**
	 * Both sentinels are negative, so they cannot be mistaken for an elapsed time. UNKNOWN is only
	 * the starting value, and ping replaces it on every path.
	 */
	public static long UNKNOWN = -2;	
	public static long DOWN = -1;	
	public static Logger LOGGER = Logger.getLogger( TNSPing.class.getName());

	public TNSPing() {
	}

	public static void updateAll() {
		for (String connName : Connections.getInstance().getConnNames()) {
			TNSPing.ping(connName);
		}
	}

	public static long ping(String connName) {
		NSProtocol ns = new NSProtocol();
		long start = System.currentTimeMillis();
		long result = UNKNOWN;
		Properties p = new Properties();
		// The connect attempt gives up after 2000 ms.
		p.put("oracle.net.CONNECT_TIMEOUT", "2000");
		String url = null;
		Properties info = Connections.getInstance().getConnectionInfo(connName);
		String customURL = info.getProperty("customUrl");
		// A custom URL that does not start with "jdbc" is resolved as a TNS value. Otherwise the
		// address is built as host:port:sid, for example "dbhost:1521:ORCL".
		if (ModelUtil.hasLength(customURL) && customURL.indexOf("jdbc") != 0) {
			url = Connections.getInstance().resovleTNS2JDBCURL(info.getProperty("customUrl"));
		} else {

		String host = info.getProperty("hostname");
		String port = info.getProperty("port");
		String sid = info.getProperty("sid");

			url =  host + ":" + port+":" + sid;
			
		}
		try {
			ns.connect(url, p);
			ns.disconnect();
			long end = System.currentTimeMillis();
			// The elapsed time covers both the connect and the disconnect.
			result = (end - start);
		} catch (Exception e) {
			result = DOWN;// failed
			LOGGER.finest( e.getMessage());
		}
		LOGGER.fine(connName+":"+result+"ms\n");
			
		return (result);
	}

	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext context,
			SQLCommand command) {
	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext context,
			SQLCommand command) {
	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext context,
			SQLCommand command) {
		// Matching ignores case and surrounding whitespace, so " PingAll " also triggers it.
		// Returning false reports that this command was not handled here.
		if (command.getSql().toLowerCase().trim().equals("pingall")) {

			String[] connNames = Connections.getInstance().getConnNames();
			String pad = "                                                                                 ";
			for (String connName : connNames) {
				String alias = connName;

				long elapsed = TNSPing.ping(connName);
				try {
					context.getOutputStream().write(Connections.getDisplayName(connName).getBytes());
					// The pad length is 50 minus the length of the connection name rather than the
					// display name. Names of 50 or more characters get no padding.
					context.getOutputStream().write( (pad.substring(0, Math.max(0, 50-alias.length()))+elapsed+"ms\n").getBytes() );
					context.getOutputStream().flush();
				} catch (IOException e) {
				}
			}
			return true;
		} else {
			return false;
		}
	}

}
