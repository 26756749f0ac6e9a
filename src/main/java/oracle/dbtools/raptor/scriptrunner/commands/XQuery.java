/*
 * Rewrites a command that starts with "xquery" into a query over xmltable, putting before the
 * expression any declarations taken from the xquery.* context properties. The rewrite happens in
 * beginEvent, and handleEvent never claims the command.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class XQuery extends CommandListener {

	private static final String XQUERY = "xquery";
	
	/*
	 *  {0} is the prolog of declarations, {1} is the XQuery expression; both go inside one quoted string.
	 */
  private static final String XQUERY_STUB = "select column_value from xmltable(''{0}{1}'')";

	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {	
		// The lowercase test matches the keyword in any letter case.
		if (cmd.getSql().toLowerCase().startsWith(XQUERY)) {
			// Check if user set base-uri, ordering, node, context
			String baseuri = (String)ctx.getProperty("xquery.baseuri");
			String ordering = (String)ctx.getProperty("xquery.ordering");
			String node = (String)ctx.getProperty("xquery.node");
			String context = (String)ctx.getProperty("xquery.context");
			StringBuilder sb = new StringBuilder();
			if (baseuri != null ) {
				// Each property that is set adds one declaration, in this order: base-uri,
				// context, node, ordering.
				sb.append("declare base-uri "+baseuri+";");
			}
			if(context != null ) {
				sb.append("declare CONTEXT "+context + ";");
			}
			if(node != null) {
				sb.append("declare node "+node+";");
			}
			if(ordering != null ) {
				sb.append("declare  ordering " + ordering + "; ");
			}
			// The statement class and results type are set together with the new SQL.
			cmd.setStmtClass("2");
      // Single quotes are doubled because both pieces sit inside one SQL string literal; in the
      // pattern, '' is MessageFormat's escape for a single quote. The offset of 7 skips "xquery"
      // and the character after it. For example, "xquery 1+1" with no properties becomes select
      // column_value from xmltable('1+1').
      String  tmpSql = MessageFormat.format(XQUERY_STUB,
          sb.toString().replace("'", "''"), cmd.getSql().substring(cmd.getSql().indexOf(XQUERY)+7).replace("'", "''") );
			cmd.setResultsType("1");
			cmd.setSql(tmpSql);
		}	
	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx,SQLCommand cmd) {
		
	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {
		return false;
	}

}
