/*
 * Times statements whose class is "2" or "3". doBegin records the wall-clock start, and doEnd
 * writes the elapsed milliseconds to the script output.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetTiming extends AbstractSetCommand {
	/**
	 * This value is shared between the two hooks, so doBegin for a command must run before its
	 * doEnd.
	 */
	private long start;
	
	private static final String TIMING="timi";

	public SetTiming() {
		super(TIMING);
	}

	@Override
	public void doBegin(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		//Check to see if we're printing output
		if (cmd.getStmtClass()=="3" || cmd.getStmtClass()=="2") {
			// Record Start Time
			start = System.currentTimeMillis();			
		}	
	}

	@Override
	public void doEnd(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		
		if (cmd.getStmtClass()=="3" || cmd.getStmtClass()=="2") {
			//Record End time
			long end = System.currentTimeMillis();
			
			// For example, a start of 1000 and an end of 1250 print "250ms elapsed". MessageFormat
			// applies locale grouping, so 1500 can print as "1,500ms".
			String str = MessageFormat.format("{0}ms elapsed\n",(end-start));
			try {
				ctx.getOutputStream().write(str.getBytes());
			} catch (IOException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
						e.getStackTrace()[0].toString(), e);
			}
		}	
	}

	@Override
	public void doHandle(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {

	}
}
