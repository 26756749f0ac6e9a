/*
 * Wraps LDSDataSource so that a background run can be cancelled and can report when it is done.
 * cancel only sets a flag that isCancelled exposes, and setException keeps the last exception for
 * getException. run marks the progress bar done after the base run returns.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;

public class TextLDSDataSource extends LDSDataSource implements Cancelable
{ 
	private ProgressBar m_progressBar = null;
	private boolean m_canceled = false;
	private Exception m_exception = null;

	public TextLDSDataSource(Connection conn, DataState dataState, 
							 String tableName, String schemaName, 
							 boolean autoAssign, boolean applyTextTransformation)
	{
		super(conn, dataState, tableName, schemaName, autoAssign, applyTextTransformation);
	}

	public void setProgressBar(ProgressBar pb)
	{
		m_progressBar = pb;
	}
	
	protected ProgressBar getProgressBar()
	{
		return m_progressBar;
	}
	
	public boolean isCancelled()
	{
		return m_canceled;
	}
	
	public void cancel()
	{
		m_canceled = true;
	}
	
	protected void setException(Exception e)
	{
		m_exception = e;
	}
	
	public Exception getException()
	{
		return m_exception;
	}

	public void run()
	{
		super.run();
		// setProgressBar must be called before run, because a null bar throws here.
		m_progressBar.setDoneStatus();
	}


}
